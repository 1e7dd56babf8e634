/*
 * Linked list whose add drops the head first when the list is full, so it keeps only the newest
 * capacity items.
 */
package com.milavan.wenger_apm.blm;

import java.util.LinkedList;

public class FixSizeLinkedList<T> extends LinkedList<T> {

    private static final long serialVersionUID = 1L;

    private int capacity;

    public FixSizeLinkedList(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    public boolean add(T element) {
        // With capacity 10 and size 10, 11 > 10, so the head is removed before the new element is
        // appended.
        if (size() + 1 > capacity) {
            super.removeFirst();
        }
        return super.add(element);
    }

}
