/*
 * Routes handler messages by code to the keyboard's show, hide or editor-change listener, updating
 * the keyboard's current editor on the way.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1
  implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  UPSaftyKeyboard$1(UPSaftyKeyboard keyboard)
  {
    this.keyboard = keyboard;
  }

  // 0: keyboard shown, 1: keyboard hidden, 2: active editor changed (arg1)
  @Override
  public final boolean handleMessage(Message message)
  {
    boolean handled = true;
    switch (message.what)
    {
    case 0:
      if (this.keyboard.showListener != null)
        this.keyboard.showListener.onShow();
      break;
    case 1:
      if (this.keyboard.hideListener != null)
        this.keyboard.hideListener.onHide();
      // Runs even when no hide listener is set.
      UPSaftyKeyboard.access$7300(this.keyboard);
      break;
    case 2:
      if (this.keyboard.editorChangeListener != null)
      {
        // Only stored when a listener exists, so without one arg1 is dropped and currentEditor
        // keeps its old value.
        this.keyboard.currentEditor = message.arg1;
        this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.currentEditor);
      }
      break;
    default:
      // Returning false lets the Handler run its own handleMessage for unknown codes.
      handled = false;
      break;
    }
    return handled;
  }
}
