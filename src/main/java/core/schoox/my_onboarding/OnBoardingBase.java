/*
 * Empty abstract class with no members, state or behaviour of its own.
 */
package core.schoox.my_onboarding;

public abstract class OnBoardingBase {
}
