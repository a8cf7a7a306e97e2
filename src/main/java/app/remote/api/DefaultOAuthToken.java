/*
 * An OAuthToken parsed from a response string, adding nothing to the parent.
 */
package app.remote.api;

public class DefaultOAuthToken extends OAuthToken{

    public DefaultOAuthToken(String response) {
        super(response);
    }

}
