/*
 * The four calls DialogStack makes as dialogs enter, get covered, return and leave.
 */
package com.galtetec.lrloginsdk.dialog;

/**
 * A dialog that DialogStack can show, hide while another lies on top, show again, and close.
 */
public interface IDialog {
    void show();

    void hide();

    void display();

    void dismiss();
}
