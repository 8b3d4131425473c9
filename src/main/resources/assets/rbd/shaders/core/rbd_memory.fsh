#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float MemoryTime;
uniform float MemoryZoom;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    // zoom about the centre, then tint toward sepia as time passes
    vec2 uv = (texCoord0 - 0.5) / max(MemoryZoom, 0.001) + 0.5;
    vec4 color = texture(Sampler0, uv);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 sepia = vec3(grey * 1.07, grey * 0.74, grey * 0.43);
    color.rgb = mix(color.rgb, sepia, clamp(MemoryTime * 0.1, 0.0, 0.6));
    fragColor = color * ColorModulator;
}
