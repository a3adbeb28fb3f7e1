/*
 * Plain holder for two link strings, FAQ and terms, read and written through getters and setters
 * with no checks.
 */
package com.welnovio.yogurtys.objects;

public class LinksObject {
    String faq;
    String terms;

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
