/*
 * Fluent setters that each return an ExtraRround for chaining; the four-radius form lists the
 * corners clockwise from top left.
 */
package com.alibaba.android.anyimageview.core.extra;

/**
 * Border and rounded-corner options.
 */
public interface ExtraRround {

    ExtraRround setBorder(int color, float width);

    ExtraRround setRoundedCorners(float radius);

    ExtraRround setRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft);

    ExtraRround setRoundAsCircle(boolean asCircle);
}
