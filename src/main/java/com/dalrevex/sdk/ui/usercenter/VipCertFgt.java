/*
 * Reuses PrivacyAgreementFgt's page and changes only whether its left button is hidden, read from
 * the isFromUserCenter argument; a missing flag reads as false, so the button shows.
 */
package com.dalrevex.sdk.ui.usercenter;

/**
 * The VIP page at "url". In the user centre it is a content page without back button; alone in
 * UnionActivity the back button closes it.
 */
public class VipCertFgt extends PrivacyAgreementFgt {

    @Override
    public boolean hideLeftButton() {
        return getArguments().getBoolean("isFromUserCenter");
    }
}
