/*
 * Declares a final class with no members, so it holds no state and has no behaviour.
 */
package app.platform.tools;

public final class myTexture$$ExternalSyntheticApiModelOutline0
{
}
