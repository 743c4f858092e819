/*
 * Supplies a fragment's list data, keyed by the caller passed as info.
 */
package ru.valdatec.app.fragments;

import java.util.List;

public interface FragmentDataSource {

    List<Object> getFragmentData(Object info);

}
