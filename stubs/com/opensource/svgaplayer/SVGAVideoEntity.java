/* Stand-in for SVGAPlayer's SVGAVideoEntity (stubs/): plain stand-in; an animation nobody decodes (the parser never produces one). */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
