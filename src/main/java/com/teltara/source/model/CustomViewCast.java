/*
 * Keeps a layout number plus a growable list of entries, each holding an id, a class value and an
 * action. SetView fills an entry's fields and returns it so it can be chained straight into add on
 * a container. getFindviewByaction scans the container's entries for one whose id equals the given
 * action id. Call add at least once before a lookup, because the backing array starts unset and
 * the lookup iterates it directly.
 */
package com.teltara.source.model;

import android.view.View;

import java.io.Serializable;

public class CustomViewCast<I,T,A,E> implements Serializable {
	private int layout;
	private T clazz;
	private I id;
	private A action;
	private Object[] array;
	private int size;
	private int modCount = 0;
	private static final int MIN_CAPACITY_INCREMENT = 12;
	
	public CustomViewCast(Integer layout)
	{
		this.layout=layout;
	}
	
	public CustomViewCast  SetView(I id,T classs,A action)
	{
		this.clazz=classs;
		this.id=id;
		this.action=action;
		return this;
	}
	public CustomViewCast getFindviewByaction(View mainlayoutview,Integer actionid)
	{
		for (Object object : array) {
			CustomViewCast mstarray =(CustomViewCast)object;
			// the backing array has unused trailing slots
			if (mstarray == null) {
				continue;
			}
			if(actionid != null && actionid.equals(mstarray.id)) {
				// The first entry whose id matches decides the result: a missing view returns null
				// rather than going on to later entries with the same id.
				return mainlayoutview.findViewById((Integer)mstarray.id)!=null?mstarray:null;
			}
		}
		return null;
		
	}
	public Integer getlayout() {
		return layout;
	}
	public boolean add(CustomViewCast<Integer, Class, Integer, CustomViewCast> object) {
        int s = size;
		// On the first add, size is 0, so this placeholder copies nothing.
		Object[] a = array != null ? array : new Object[s + 1];
		// always reallocate, growing by at least MIN_CAPACITY_INCREMENT or half the size
		Object[] newArray = new Object[(s < 6 ? MIN_CAPACITY_INCREMENT : s >> 1) + s];
		System.arraycopy(a, 0, newArray, 0, s);
		array = a = newArray;
        a[s] = object;
        size = s + 1;
        modCount++;
        return true;
	}
}
