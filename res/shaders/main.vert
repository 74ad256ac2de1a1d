#version 120
// The main shader: world position for the light map, eye distance for the fog.
uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 modelMatrix;

attribute vec4 in_Position;
attribute vec4 in_Color;
attribute vec2 in_TextureCoord;

varying vec2 pass_TextureCoord;
varying vec3 pass_World;
varying float pass_Distance;

void main() {
	vec4 world = modelMatrix * in_Position;
	vec4 eye = viewMatrix * world;
	gl_Position = projectionMatrix * eye;
	pass_World = world.xyz;
	pass_Distance = length(eye.xyz);
	pass_TextureCoord = in_TextureCoord;
}
