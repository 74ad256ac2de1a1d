package containers;

import static org.lwjgl.opengl.GL11.GL_FALSE;
import static org.lwjgl.opengl.GL20.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A GLSL program built from res/shaders/NAME.vert and NAME.frag. Attribute 0 is the position, 1 the
 * colour and 2 the uv, bound before linking. The uniform locations are filled in by Renderer.
 */
public class Shader {

	public int id, projectionMatrixLocation, viewMatrixLocation, modelMatrixLocation, tileSizeLoc, mapSizeLoc, tex1Loc,
			fogRangeLoc, lightMulLoc, useLightMapLoc, fogColLoc, bilinearLightingLoc, alphaLoc;

	/** Needs a current OpenGL context. A compile or link failure prints GL's log. */
	public Shader(String name) {
		id = glCreateProgram();
		glAttachShader(id, compile(GL_VERTEX_SHADER, Strings.getInstance().RES_LOC + "shaders/" + name + ".vert"));
		glAttachShader(id, compile(GL_FRAGMENT_SHADER, Strings.getInstance().RES_LOC + "shaders/" + name + ".frag"));
		// Attribute bindings only take effect when the program links, so they must come before
		// glLinkProgram.
		glBindAttribLocation(id, 0, "in_Position");
		glBindAttribLocation(id, 1, "in_Color");
		glBindAttribLocation(id, 2, "in_TextureCoord");
		glLinkProgram(id);
		// A failed link is only logged; the program id is still kept and used.
		if (glGetProgrami(id, GL_LINK_STATUS) == GL_FALSE) {
			System.err.println("Shader " + name + " failed to link: " + glGetProgramInfoLog(id, 4096));
		}
	}

	private int compile(int type, String path) {
		int shader = glCreateShader(type);
		try {
			// On a read failure the shader gets no source, fails to compile and logs a second
			// time.
			glShaderSource(shader, new String(Files.readAllBytes(Paths.get(path))));
		} catch (IOException e) {
			System.err.println("Missing shader " + path);
		}
		glCompileShader(shader);
		if (glGetShaderi(shader, GL_COMPILE_STATUS) == GL_FALSE) {
			System.err.println("Shader " + path + " failed to compile: " + glGetShaderInfoLog(shader, 4096));
		}
		return shader;
	}
}
