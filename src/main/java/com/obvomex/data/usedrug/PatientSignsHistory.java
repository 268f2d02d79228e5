/*
 * Pairs a time title with a TouchHandler view; toString prints both fields.
 */
package com.obvomex.data.usedrug;

import com.obvomex.views.TouchHandler;

public class PatientSignsHistory {
    public String timeTitle;
    public TouchHandler slideView;

    @Override
    public String toString() {
        return "Patient_signsHistory [timeTitle=" + timeTitle
                + ", slideView=" + slideView + "]";
    }

}
