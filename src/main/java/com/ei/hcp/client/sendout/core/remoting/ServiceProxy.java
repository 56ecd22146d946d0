/*
 * Builds one Spring HTTP invoker client proxy for each of six remote service interfaces, all in
 * the constructor, and hands them out through plain getters. The constructor sets baseUrl first
 * because create appends each service name to it. Any exception thrown while a proxy is built
 * escapes the constructor, so no ServiceProxy exists with only some of its services.
 */
package com.ei.hcp.client.sendout.core.remoting;

import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.api.CompetitorFormService;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.api.UserService;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Client side proxies of the remote services, one Spring HTTP invoker proxy per service interface,
 * each reached at http://host:port&lt;url prefix&gt;/&lt;service name&gt;.
 */
@SuppressWarnings("deprecation")
public class ServiceProxy {

	private static final Logger log = LoggerFactory.getLogger(ServiceProxy.class);

	private final String baseUrl;

	private final UserService userService;
	private final RaceService raceService;
	private final GuideService guideService;
	private final AutomationService automationService;
	private final CompetitorFormService competitorFormService;
	private final ISendoutRaceService sendoutRaceService;

	public ServiceProxy(String host, String port, String urlPrefix) {
		baseUrl = "http://" + host + ":" + port + urlPrefix + "/";
		log.info("Remote services at {}", baseUrl);
		userService = create(UserService.class, "UserService");
		raceService = create(RaceService.class, "RaceService");
		guideService = create(GuideService.class, "GuideService");
		automationService = create(AutomationService.class, "AutomationService");
		competitorFormService = create(CompetitorFormService.class, "CompetitorFormService");
		sendoutRaceService = create(ISendoutRaceService.class, "SendoutRaceService");
	}

	private <T> T create(Class<T> serviceInterface, String serviceName) {
		HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
		factory.setServiceInterface(serviceInterface);
		factory.setServiceUrl(baseUrl + serviceName);
		// The bundle's class loader sees both the embedded Spring jars and the shared library.
		factory.setBeanClassLoader(ServiceProxy.class.getClassLoader());
		// Must run after the setters above and before getObject, because it builds the proxy from
		// the interface, URL and class loader set on the factory.
		factory.afterPropertiesSet();
		// The cast checks at run time that the proxy implements the requested interface, so the
		// method can return the typed proxy without an unchecked cast.
		return serviceInterface.cast(factory.getObject());
	}

	public UserService getUserService() {
		return userService;
	}

	public RaceService getRaceService() {
		return raceService;
	}

	public GuideService getGuideService() {
		return guideService;
	}

	public AutomationService getAutomationService() {
		return automationService;
	}

	public CompetitorFormService getCompetitorFormService() {
		return competitorFormService;
	}

	public ISendoutRaceService getSendoutRaceService() {
		return sendoutRaceService;
	}
}
