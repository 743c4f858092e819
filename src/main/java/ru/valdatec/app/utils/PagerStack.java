/*
 * Keeps a last-in, first-out list of page indexes on an ArrayList whose end is the top.
 */
package ru.valdatec.app.utils;

import java.util.ArrayList;

public class PagerStack {
    ArrayList<Integer> stack = new ArrayList<>();


    public PagerStack() {
    }

    /**
     * Keeps the given list itself, so pushes and pops show up in the caller's list.
     */
    public PagerStack(ArrayList<Integer> stack) {
        this.stack = stack;
    }

    public void push(Integer page){
        stack.add(page);
    }

    public ArrayList<Integer> getStack(){
        return stack;
    }

    /**
     * Returns -1 on an empty stack instead of throwing.
     */
    public Integer pop(){
        Integer item;
        if(stack.size()>0) {
            item = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);
        } else
            item = -1;

        return item;
    }

    public boolean isEmpty() {
        return stack.size()==0;
    }


}
