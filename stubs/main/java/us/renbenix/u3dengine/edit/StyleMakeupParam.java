// Stand-in for the Unity engine layer (not served here): the style model that index.json is parsed
// into. The project reads none of its fields, so it declares none.
package us.renbenix.u3dengine.edit;

public class StyleMakeupParam {
}
