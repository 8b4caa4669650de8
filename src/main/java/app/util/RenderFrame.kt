package app.util

import app.bitmap.Shaders
import app.functions.ResultCallback
import app.render.ShaderBundle

/** The offscreen render of a screen's background under the theme store's name (Shaders.buildShader). */
fun renderFrame(width: Int, height: Int, painter: ResultCallback): ShaderBundle =
    Shaders.buildShader(width, height) { canvas -> painter.call(canvas) }
