/*
 * Empty abstract class extending l9.a_2; SessionCredential keeps one as a field.
 */
package auth.credential;

public abstract class CredentialBase extends l9.a_2 {
}
