/*
 * Stand-in: the Firebase type whose provider b_2 takes (see b_2). Nothing calls a member of it.
 */
package v5;

public interface c_2 {
}
