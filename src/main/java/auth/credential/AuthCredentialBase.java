/*
 * Declares an empty abstract class whose only behaviour comes from l9.a_2.
 */
package auth.credential;

public abstract class AuthCredentialBase extends l9.a_2 {

}
