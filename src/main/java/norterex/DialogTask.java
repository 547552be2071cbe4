/*
 * A RichTextDialog subclass whose execute step shows the dialog obtained from the DialogRunnable's
 * AppModel; it holds the runnable only to reach that model.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

import com.miratra.richtext.gui.RichTextDialog;

    class DialogTask extends RichTextDialog {
        final DialogRunnable outer;

        DialogTask(DialogRunnable dialogRunnable, Display display) {
            super(display);
            this.outer = dialogRunnable;
        }

        @Override
        protected void execute() {
            this.outer.task.getDialog().show();
        }
    }
