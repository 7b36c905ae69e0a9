package com.sellalin.schoolportalng.interfaces;

/**
 * How the home screens hand a picked navigation entry's URL to the fragment.
 */
public interface DrawerToFragment {

    void navActionClicked(String url);
}
