/*
 * Part of the Twitter API stand-in (TwitterApi): twitter4j's configuration factory, named by the
 * run (-Dtwitter4j.configurationFactory in the pom's surefire argLine). twitter4j's own factory
 * reads the system properties once, at its first use in the JVM, and keeps that configuration for
 * the authorize URL it hands out (RequestToken.getAuthorizationURL); the stand-in sets its URLs
 * when it starts, which may be later. This one reads them at each call, as ConfigurationBuilder
 * does.
 */
package standin;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.ConfigurationFactory;

public class TwitterConfigurationFactory implements ConfigurationFactory {

	public Configuration getInstance() {
		return new ConfigurationBuilder().build();
	}

	public Configuration getInstance(String p_ConfigTreePath) {
		return getInstance();
	}

	public void dispose() {
	}
}
