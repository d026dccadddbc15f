/*
 * Draws a button's text with a vertical gradient that runs from a blue at the top edge to a grey
 * at the bottom edge.
 */
package com.ElroVex.windhex.CustomControls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose text is drawn with a vertical gradient.
 */
public class GradientTextView extends Button {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The gradient's end point is the view's height, so it is rebuilt on every size change,
        // and CLAMP repeats the edge colours outside that span.
        getPaint().setShader(new LinearGradient(0, 0, 0, height, Color.rgb(0x0D, 0x47, 0xA1), Color.rgb(0x42, 0x42, 0x42), Shader.TileMode.CLAMP));
    }
}
