/*
 * Configures the eHealth technical connector's session manager for STS access and obtains a
 * session. initSTSConfiguration sets the environment and points the holder-of-key, identification
 * and encryption keystore properties at one keystore. It then clears the numbered SAML attribute
 * and designator properties and rewrites them from the QualitySAMLDefinition looked up for that
 * keystore. getSession returns the shared session manager and creates a fallback session only when
 * no valid one exists.
 */
package com.cyvodex.behealth.sts;

import be.ehealth.technicalconnector.config.ConfigFactory;
import be.ehealth.technicalconnector.session.Session;
import be.ehealth.technicalconnector.session.SessionManager;

import com.cyvodex.behealth.QualitySAMLDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STSUtil {
	final static private Logger LOG = LoggerFactory.getLogger(STSUtil.class);

	/**
	 * Deletes numbered properties from index 1 upward and stops at the first missing index. With
	 * attributes 1, 2 and 4 set, only 1 and 2 are removed and the log reports 2.
	 */
	public static void resetSTSPropertyString() {
		LOG.debug("resetting saml attributes...");
		int index = 1;
		while(true) {
			final String keyAttribute = "sessionmanager.samlattribute." +  index;
			boolean stop = ConfigFactory.getConfigValidator().getProperty(keyAttribute)==null;
			if(stop) {
				break;
			} else {
				ConfigFactory.getConfigValidator().setProperty(keyAttribute, null);
				LOG.debug("removing "+keyAttribute);
				index++;
			}
		}
		LOG.debug("ending reset of samlattributes, nb of deleted attributes: "+(index-1));
		index = 1;
		while(true) {
			final String keyAttributeDesginator = "sessionmanager.samlattributedesignator." +  index;
			boolean stop = ConfigFactory.getConfigValidator().getProperty(keyAttributeDesginator)==null;
			if(stop) {
				break;
			} else {
				ConfigFactory.getConfigValidator().setProperty(keyAttributeDesginator, null);
				LOG.debug("removing "+keyAttributeDesginator);
				index++;
			}
		}
		LOG.debug("ending reset of samlattributedesignators, nb of deleted attributes: "+(index-1));
	}

	public static void initSTSConfiguration(String nihii, String keyStoreLocation, String env) {
		LOG.info("init ehbox configuration for environment: "+env);
		ConfigFactory.getConfigValidator().setProperty("environment", env);
		LOG.info("init ehbox configuration for: "+nihii+","+keyStoreLocation);
		ConfigFactory.getConfigValidator().setProperty("sessionmanager.holderofkey.keystore", keyStoreLocation);
		ConfigFactory.getConfigValidator().setProperty("sessionmanager.identification.keystore", keyStoreLocation);
		ConfigFactory.getConfigValidator().setProperty("sessionmanager.encryption.keystore", keyStoreLocation);
		// Must run before the rewrite below. If the old configuration had 3 attributes and the new
		// definition has 2, index 3 would otherwise survive.
		resetSTSPropertyString();
		// Now generate new SAML 
		QualitySAMLDefinition qsd = QualitySAMLDefinition.getQualitySAMLDefinition(keyStoreLocation);
		LOG.info("found keystore for quality: "+qsd.getQualityType().getQuality());
		String value;
		int index;

		index = 1;
		for(String SAMLAttribute : qsd.getSamlAttributes()) {
			// Each attribute value is the definition's text, a comma, then the nihii.
			value = SAMLAttribute+","+nihii;
			ConfigFactory.getConfigValidator().setProperty("sessionmanager.samlattribute."+index, value);
			index++;
		}
		index = 1;
		// Designators are numbered from 1 independently of the attributes and carry no nihii.
		for(String SAMLAttributeDesignator : qsd.getSamlAtributesDesginators()) {
			ConfigFactory.getConfigValidator().setProperty("sessionmanager.samlattributedesignator."+index, SAMLAttributeDesignator);
			index++;
		}
	}

	/**
	 * A failure while creating the session is only logged, so the returned manager may still lack
	 * a valid session.
	 */
	public static SessionManager getSession(String keystoreLocation, String keystorePassword) {
		SessionManager sessionmgmt = Session.getInstance();
		try {
			if(!sessionmgmt.hasValidSession()) {
				LOG.info("creating new fallback session...");
				LOG.debug("using keystore: "+keystoreLocation);
				LOG.debug("user.firstname: "+ConfigFactory.getConfigValidator().getProperty("user.firstname"));
				LOG.debug("user.inss: "+ConfigFactory.getConfigValidator().getProperty("user.inss"));
				LOG.debug("user.lastname: "+ConfigFactory.getConfigValidator().getProperty("user.lastname"));
				LOG.debug("user.nihii: "+ConfigFactory.getConfigValidator().getProperty("user.nihii"));
				sessionmgmt.createFallbackSession(keystorePassword, keystorePassword);
			} else {
				LOG.info("reusing existing session...");
			}
		} catch(Exception e) {
			LOG.error("unable to create session using "+keystoreLocation,e);
		}
		return sessionmgmt;

	}
}
