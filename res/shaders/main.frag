#version 120
// Unit 0 holds the draw's own texture, unit 1 (texture1) the light map: one texel per tile,
// mapSize tiles of tileSize units along each side.
uniform sampler2D texture0;
uniform sampler2D texture1;
uniform float tileSize;
uniform float mapSize;
uniform float lightMul;
uniform float fogRange;
uniform float alpha;
uniform int useLightMap;
uniform int bilinearLighting;
uniform vec4 fogCol;
// Centre of the tile being drawn: a wall on a tile edge reads the light of its own tile.
uniform vec2 handleXZ;

varying vec2 pass_TextureCoord;
varying vec3 pass_World;
varying float pass_Distance;

void main() {
	vec4 colour = texture2D(texture0, pass_TextureCoord);
	if (colour.a <= 0.1) {
		discard;
	}
	if (useLightMap == 1) {
		vec2 pos = pass_World.xz;
		vec2 toHandle = handleXZ - pos;
		if (length(toHandle) > 1.0) {
			pos += normalize(toHandle);
		}
		vec2 tile = pos / tileSize;
		if (bilinearLighting == 0) {
			tile = floor(tile) + 0.5;
		}
		vec3 light = texture2D(texture1, tile / mapSize).rgb;
		// lightMul flickers between 0.1 and 0.29.
		colour.rgb *= light * (0.8 + lightMul);
	}
	colour.rgb = mix(colour.rgb, fogCol.rgb, clamp(pass_Distance / fogRange, 0.0, 1.0));
	gl_FragColor = vec4(colour.rgb, colour.a * alpha);
}
