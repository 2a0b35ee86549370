/*
 * Empty abstract base type in the players package, with no members.
 */
package core.schoox.players;

public abstract class PlayerSettings {}
