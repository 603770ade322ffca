/*
 * Same web page as PrivacyAgreementFgt, but without the header back button.
 */
package com.dalrevex.sdk.ui.usercenter;

/**
 * A link, article or picture shown in the user-centre content area; it has no back button.
 */
public class CustomWebViewFgt extends PrivacyAgreementFgt {

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}
