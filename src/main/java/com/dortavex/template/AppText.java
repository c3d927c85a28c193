package com.dortavex.template;

/**
 * Static texts and links shown by the menu screens.
 */
public final class AppText {

    /**
     * Direct link to hosted privacy policy.
     */
    public static String privacyPolicyUrl = "http://acmestudio.example/privacypolicy.html";

    /**
     * Text of the description screen.
     */
    public static String description = "The games have been developed by Acme "
            + "Studio for bringing fun and joy to mobile users.";

    /**
     * Text of the help screen.
     */
    public static String tapHint = " Tap to fire bulet ";
}
