// Stand-in for in.shadowfax.proswipebutton.ProSwipeButton (the proswipebutton library): a Button whose
// click stands for the swipe and calls OnSwipeListener.onSwipeConfirm(); showResultIcon shows the outcome.
package in.shadowfax.proswipebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ProSwipeButton extends Button {
    private CharSequence label;

    public ProSwipeButton(Context context) {
        this(context, null);
    }

    public ProSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Swipe");
        label = getText();
    }

    public interface OnSwipeListener {
        void onSwipeConfirm();
    }

    public void setOnSwipeListener(final OnSwipeListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwipeConfirm();
            }
        });
    }

    // Success shows a check mark; failure puts the label back so the user can swipe again.
    public void showResultIcon(boolean isSuccess) {
        setText(isSuccess ? "\u2713" : label);
    }
}
