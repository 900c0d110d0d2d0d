package permissiondialog;

/**
 * Answers of the user agreement and privacy policy dialog and banner.
 */
public interface PolicyDialogListener {
    void onAgree();

    void onDisagree();

    void onUserRulesClick();

    void onPrivacyRulesClick();
}
