package app.render;

/**
 * Colours of a frosted card (DrawUtils.drawStyledCard): a diagonal fill from fillStart to
 * fillEnd, a glow in the top-left corner, a border that fades from borderTop to borderBottom,
 * and a drop shadow (0 draws none).
 */
public final class ButtonStyle {
    public final int fillStart;
    public final int fillEnd;
    public final int glowColor;
    public final int borderTop;
    public final int borderBottom;
    public final int shadowColor;

    public ButtonStyle(int fillStart, int fillEnd, int glowColor, int borderTop, int borderBottom, int shadowColor) {
        this.fillStart = fillStart;
        this.fillEnd = fillEnd;
        this.glowColor = glowColor;
        this.borderTop = borderTop;
        this.borderBottom = borderBottom;
        this.shadowColor = shadowColor;
    }
}
