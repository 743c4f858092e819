/*
 * Callbacks a host must implement to attach either button fragment; each method receives the
 * affected object.
 */
package ru.valdatec.app.fragments;

import ru.valdatec.app.models.ArObjectsList;

public interface ManageButtonsListener {
    public void onSosClick(ArObjectsList.ArObjectItem objectItem);
    public void onServiceClick(ArObjectsList.ArObjectItem objectItem);
    public void onScheduelClick(ArObjectsList.ArObjectItem objectItem);
}
