/*
 * Opens the terms of service when type is 0 and the privacy policy when type is 1, casting target
 * to GdprActivity; any other type makes onClick throw a NullPointerException.
 */
package com.bridara.bridara.revival.gdpr;

import android.view.View;

import app.module.links.GdprLinks;

public final class GdprButtonClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final Object target;
    
    @java.lang.Override()
    public final void onClick(android.view.View view) {
        int buttonType = type;
        if (buttonType != 0) {
            if (buttonType != 1) {
                throw null;
            }
            GdprLinks.INSTANCE.openPrivacyPolicy((GdprActivity) target);
            return;
        }
        GdprLinks.INSTANCE.openTermsOfService((GdprActivity) target);
    }
    
    public GdprButtonClickListener(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }
}
