/*
 * Empty abstract base type with no members.
 */
package core.schoox.home_page.certificate;

public abstract class CertificateBase {
}
