/*
 * Declares an empty interface that only extends l9.d_2 and adds nothing of its own.
 */
package auth.credential;

public interface AuthCredentialProvider extends l9.d_2 {
}
