/*
 * Declares an empty abstract base type with no fields or methods.
 */
package core.schoox.dashboard.onboarding.profile;

public abstract class ProfileHolderBase {
}
