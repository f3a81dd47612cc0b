// Stand-in for libs.mjn.prettydialog.PrettyDialogCallback (the prettydialog library): a PrettyDialog button's click callback.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
