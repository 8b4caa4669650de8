package app.render;

import android.graphics.Shader;

/**
 * What a frosted card shows through: a shader in scene coordinates that DrawUtils.drawStyledCard
 * paints under the card's own fill.
 */
public class CardData {
    public final Shader shader;

    public CardData(Shader shader) {
        this.shader = shader;
    }
}
