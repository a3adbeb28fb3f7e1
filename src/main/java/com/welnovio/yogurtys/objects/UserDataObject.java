/*
 * Holds a logged-in user's profile and loyalty figures. Every field is a String, including
 * earned_points, balance_amount and free_meal. Callers must parse these before doing arithmetic
 * and must handle null or non-numeric text.
 */
package com.welnovio.yogurtys.objects;

public class UserDataObject {
    String user_id;
    String firstname;
    String lastname;
    String email;
    String birthdate;
    String client_id_alias;
    String earned_points;
    String balance_amount;
    String free_meal;
    /**
     * A plain string flag whose values this class does not check; compare it as text.
     */
    String notification_status;

    public String getUser_id() {
        return user_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getClient_id_alias() {
        return client_id_alias;
    }

    public String getEarned_points() {
        return earned_points;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public String getFree_meal() {
        return free_meal;
    }

    public String getNotification_status() {
        return notification_status;
    }
}
