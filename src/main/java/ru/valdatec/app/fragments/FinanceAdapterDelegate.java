/*
 * Callback for actions from finance rows; PAY_ACTION arrives with null info.
 */
package ru.valdatec.app.fragments;

public interface FinanceAdapterDelegate {

    public enum ActionsType {
        PAY_ACTION,
    }

    void onSendActionMessage(ActionsType type, Object info);

}
