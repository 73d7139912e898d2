/*
 * Represents one Docker container by id. Lifecycle calls and the inspect, statistics and
 * start-time queries go straight to the shared docker-java client. Names, image, ports, labels,
 * sizes, networks, mounts and creation time are read from a data layer that DockerContainersImpl
 * refreshes whenever it lists containers, so they are only as fresh as that listing. Construction
 * wires io, events and an async event listener, then registers stop and die handlers. Together
 * with the terminating and terminated flags set by start, stop and kill, these handlers decide
 * whether a container's death is queued as a crash report.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatistics;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatisticsCpuUsage;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatisticsMemoryUsage;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.event.DockerContainerAsyncEventsListener;
import com.obvira.daemon.docker.implementation.generic.container.event.DockerContainerEventsImpl;
import com.obvira.daemon.docker.implementation.generic.container.io.DockerContainerIoImpl;
import com.obvira.daemon.docker.implementation.generic.container.mount.DockerContainerMountImpl;
import com.obvira.daemon.docker.implementation.interfaces.IDockerMountImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.AbstractDockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerHostConfigImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerNetworkImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerPortImpl;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.InspectContainerResponse;
import com.github.dockerjava.api.model.ContainerMount;
import com.github.dockerjava.api.model.ContainerNetworkSettings;
import com.github.dockerjava.api.model.ContainerPort;
import com.github.dockerjava.api.model.Statistics;

import java.io.Closeable;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DockerContainerImpl extends AbstractDockerContainerImpl {
	
	/**
	 * Public so DockerContainersImpl can write listing results into it; the getters below cast its
	 * stored values back to their types.
	 */
	public final DockerContainerImplDataLayer dataLayer;

	private static final Logger logger = LoggerFactory.getLogger(DockerContainerImpl.class);
	private final DockerImpl docker;
	private final String id;

	private final DockerContainerIoImpl io;
	private final DockerContainerEventsImpl events;
	private final DockerContainerAsyncEventsListener asyncEventsListener;
	
	public DockerContainerImpl(
		DockerImpl docker,
		String id
	) {
		this.docker = docker;
		this.id = id;

		dataLayer  = new DockerContainerImplDataLayer(docker, this);

		io = new DockerContainerIoImpl(docker, this);
		events = new DockerContainerEventsImpl(docker, this);

		asyncEventsListener = new DockerContainerAsyncEventsListener(
			docker,
			this
		);
		// Started in the constructor, so every instance begins listening for events, including one
		// created only to look up an id.
		asyncEventsListener.ensureListening();

		// A stop event raises the terminating flag so that the die event which follows is not
		// treated as a crash.
		getEvents().onStop(() -> {
			logger.info(String.format("Docker container %s stopping...", getId()));
			setIsTerminating(true);
		});
		getEvents().onDie(() -> {
			logger.info(String.format("Docker container %s died", getId()));
			// A report is queued only for an unexpected death: no stop or kill in progress, and no
			// completed stop or kill since the last start.
			if(!isTerminating() && !hasTerminated()) {
				getCrashManager().queueReport(getCrashManager().createReport());
			}
		});
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public List<String> getNames() throws Exception {
		return (List) dataLayer.getValue("names");
	}

	@Override
	public String getImage() throws Exception {
		return (String) dataLayer.getValue("image");
	}

	@Override
	public String getImageId() throws Exception {
		return (String) dataLayer.getValue("imageId");
	}

	@Override
	public DockerContainerIoImpl getIo() {
		return io;
	}

	@Override
	public DockerContainerEventsImpl getEvents() {
		return events;
	}

	@Override
	public boolean isRunning() throws Exception {
		// Queries the daemon's running list on each call and matches by id. As a side effect, that
		// listing refreshes the cached data of every running container.
		for(IDockerContainerImpl container : docker.getContainers().getRunning())
			if(container.getId().equals(getId()))
				return true;
		return false;
	}

	@Override
	public List<IDockerContainerPortImpl> getPorts() throws Exception {
		ContainerPort[] ports = (ContainerPort[]) dataLayer.getValue("ports");
		return Arrays.stream(ports)
			.map(DockerContainerPortImpl::new)
			.collect(Collectors.toList());
	}

	@Override
	public void start() throws Exception {
		DockerImpl.getClient().
			startContainerCmd(
				getId()
			).exec();
		// Cleared so that a later unexpected death counts as a crash again (a stop event seen
		// earlier leaves the terminating flag raised).
		setHasTerminated(false);
		setIsTerminating(false);
	}

	/**
	 * Terminating is raised before the stop command so the die event it causes is ignored.
	 * hasTerminated is set only on success and keeps suppressing reports after finally lowers the
	 * terminating flag. If the command throws, io is not destroyed and both flags end up false.
	 */
	@Override
	public void stop() throws Exception {
		setIsTerminating(true);
		try {
			
			DockerImpl.getClient().
				stopContainerCmd(
					getId()
				).exec();
			
			getIo().destroy();
			setHasTerminated(true);

		} finally {

			setIsTerminating(false);

		}
	}

	@Override
	public void kill() throws Exception {
		// Defaults to SIGKILL; the signal name is passed to the daemon unchanged.
		kill("SIGKILL");
	}

	@Override
	public void kill(String signal) throws Exception {
		// Follows the same flag order as stop, so a death caused by the signal is not reported as
		// a crash.
		setIsTerminating(true);
		try {
			
			DockerImpl.getClient().
				killContainerCmd(
					getId()
				).withSignal(
					signal
				).exec();

			getIo().destroy();
			setHasTerminated(true);

		} finally {

			setIsTerminating(false);

		}
	}

	@Override
	public void remove() throws Exception {
		// Only deletes the container on the daemon; the flags, io and this cached wrapper are left
		// as they are.
		DockerImpl.getClient().
			removeContainerCmd(
				getId()
			).exec();
	}
	
	@Override
	public Map<String, String> getLabels() throws Exception {
		return (Map) dataLayer.getValue("labels");
	}
	
	@Override
	public Long getRootSize() throws Exception {
		return (Long) dataLayer.getValue("rootSize");
	}

	/**
	 * A live query on every call, unlike the cached getters.
	 */
	public InspectContainerResponse inspect() {
		return DockerImpl.getClient().
			inspectContainerCmd(
				getId()
			).exec();
	}

	@Override
	public DockerContainerStatistics queryStatistics() {
		// Makes the one-shot stats stream synchronous: the first sample or error completes the
		// future, and join blocks the caller until then, rethrowing an error wrapped in a
		// CompletionException.
		CompletableFuture<Statistics> future = new CompletableFuture<>();
		DockerImpl.getClient().statsCmd(
			getId()
		).withNoStream(true).exec(
			new ResultCallback<Statistics>() {
				
				@Override
				public void onStart(Closeable closeable) {}

				@Override
				public void onNext(Statistics statistics) {
					future.complete(statistics);
				}

				@Override
				public void onError(Throwable throwable) {
					future.completeExceptionally(throwable);
				}

				@Override
				public void onComplete() {}

				@Override
				public void close() {}
			}
		);
		Statistics queriedStatistics = future.join();
		DockerContainerStatistics statistics = new DockerContainerStatistics();

		DockerContainerStatisticsCpuUsage cpuUsage = new DockerContainerStatisticsCpuUsage();

		Long totalCpuUsage = queriedStatistics.getCpuStats().getCpuUsage().getTotalUsage();
		Long totalPreCpuUsage = queriedStatistics.getPreCpuStats().getCpuUsage().getTotalUsage();
		Long systemCpuUsage = queriedStatistics.getCpuStats().getSystemCpuUsage();
		Long systemPreCpuUsage = queriedStatistics.getPreCpuStats().getSystemCpuUsage();
		Long onlineCpus = queriedStatistics.getCpuStats().getOnlineCpus();

		// CPU usage is the container's share of system CPU time between the previous and current
		// samples, scaled by online CPUs. It stays unset when any value is missing or the system
		// delta is zero. For example, deltaTotal 200, deltaSystem 1000 and 4 CPUs give 200 * 4 *
		// 100 / 1000 = 80.
		if(
			totalCpuUsage != null &&
			totalPreCpuUsage != null &&
			systemCpuUsage != null &&
			systemPreCpuUsage != null &&
			onlineCpus != null
		) {
			Long deltaTotal = totalCpuUsage - totalPreCpuUsage;
			Long deltaSystem = systemCpuUsage - systemPreCpuUsage;

			if(deltaSystem != 0) {
				// multiply before dividing so integer division keeps the fraction
				Long totalUsage = deltaTotal * onlineCpus * 100L / deltaSystem;

				cpuUsage.setUsagePercentage(
					totalUsage
				);
			}
		}

		statistics.setCpu(cpuUsage);

		DockerContainerStatisticsMemoryUsage memoryUsage = new DockerContainerStatisticsMemoryUsage();
		// Memory figures are copied as reported, with no unit conversion.
		memoryUsage.setUsage(queriedStatistics.getMemoryStats().getUsage());
		memoryUsage.setMaxUsage(queriedStatistics.getMemoryStats().getMaxUsage());
		memoryUsage.setLimit(queriedStatistics.getMemoryStats().getLimit());
		statistics.setMemory(memoryUsage);

		return statistics;
	}

	@Override
	public List<IDockerContainerNetworkImpl> getNetworks() throws Exception {
		List<IDockerContainerNetworkImpl> networks = new ArrayList<>();

		// Without cached network settings the result is an empty list rather than null.
		ContainerNetworkSettings settings = (ContainerNetworkSettings) dataLayer.getValue("networkSettings");
		if(settings != null) {
			settings.getNetworks().forEach((name, networkModel) -> {
				networks.add(new DockerContainerNetworkImpl(
					this,
					name,
					networkModel
				));
			});
		}

		return networks;
	}

	@Override
	public IDockerContainerHostConfigImpl getHostConfig() {
		// Returns a new wrapper on each call. It reads the data layer when asked, so it reflects
		// later listings.
		return new DockerContainerHostConfigImpl(this);
	}

	@Override
	public List<IDockerMountImpl> getMounts() throws Exception {
		List<ContainerMount> mounts = (List) dataLayer.getValue("mounts");
		return mounts.stream().map(model ->
			new DockerContainerMountImpl(this, model)
		).collect(Collectors.toList());
	}

	@Override
	public Time getTimeStarted() {
		// Uses a live inspect; a container that has never started has no start time, and null is
		// returned. Integer division by 1000 drops the sub-second part, so 1999 ms becomes 1 s.
		String timeString = inspect().getState().getStartedAt();
		if(timeString == null)
			return null;

		Date date = Date.from(Instant.from(DateTimeFormatter.ISO_INSTANT.parse(timeString)));
		return Time.fromTimestamp(
			new Timestamp(date.getTime()).getTime() / 1000
		);
	}

	@Override
	public Time getTimeCreated() throws Exception {
		return (Time) dataLayer.getValue("timeCreated");
	}
	
}
