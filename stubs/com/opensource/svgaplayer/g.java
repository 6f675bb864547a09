/* Stand-in for SVGAPlayer's obfuscated g = SVGAVideoEntity (stubs/): plain stand-in. */
package com.opensource.svgaplayer;

public class g extends SVGAVideoEntity {
}
