package util

import app.bitmap.Shaders
import app.render.ShaderBundle

/** The offscreen render of a screen's background under the garage's name (Shaders.buildShader). */
fun renderBundle(width: Int, height: Int, painter: functions.Callback1): ShaderBundle = Shaders.buildShader(width, height, painter)
