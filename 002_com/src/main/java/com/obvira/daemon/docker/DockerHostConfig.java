package com.obvira.daemon.docker;

import com.obvira.daemon.docker.container.network.DockerContainerNetworkModeEnum;
import com.obvira.daemon.docker.mount.DockerMount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable settings holder handed to IDockerContainerBuilder. Boxed fields stay null until set; the
 * list and maps start empty. The with- setters return void, so calls cannot be chained.
 */
public class DockerHostConfig {

    private List<DockerMount> mounts = new ArrayList<>();
    private Long memory;
    private Long memoryReservation;
    private Long memorySwap;
    private Long cpuQuota;
    private Long cpuPeriod;
    private Integer cpuShares;
    private Integer blkioWeight;
    private String dns;
    private Boolean oomKillDisable;
    private List<DockerPortBinding> portBindings = new ArrayList<>();
    private Map<String, String> tmpfs = new HashMap<>();
    private DockerContainerNetworkModeEnum networkMode;

    /**
     * @param mounts Mounts for a container
     */
    public void withMounts(List<DockerMount> mounts) {
        // Keeps the caller's list itself, so later changes to it show here. Passing null replaces
        // the empty default.
        this.mounts = mounts;
    }

    public List<DockerMount> getMounts() {
        return mounts;
    }

    /**
     * @param memory Memory limit in bytes
     */
    public void withMemory(Long memory) {
        // Values are stored as given, with no range or consistency check against the other memory
        // settings.
        this.memory = memory;
    }

    public Long getMemory() {
        return memory;
    }

    /**
     * @param memoryReservation memory soft limit in bytes
     */
    public void withMemoryReservation(Long memoryReservation) {
        this.memoryReservation = memoryReservation;
    }

    public Long getMemoryReservation() {
        return memoryReservation;
    }

    /**
     * @param memorySwap Total memory limit (memory + swap) in bytes
     */
    public void withMemorySwap(Long memorySwap) {
        this.memorySwap = memorySwap;
    }

    public Long getMemorySwap() {
        return memorySwap;
    }

    public Long getCpuQuota() {
        return cpuQuota;
    }

    /**
     * @param cpuQuota Microseconds of CPU time that the container can get in a CPU period
     */
    public void withCpuQuota(Long cpuQuota) {
        // Read together with cpuPeriod: a quota of 50000 over a period of 100000 allows half of
        // one CPU's time.
        this.cpuQuota = cpuQuota;
    }

    public Long getCpuPeriod() {
        return cpuPeriod;
    }

    /**
     * @param cpuPeriod The length of a CPU period in microseconds
     */
    public void withCpuPeriod(Long cpuPeriod) {
        this.cpuPeriod = cpuPeriod;
    }

    public Integer getCpuShares() {
        return cpuShares;
    }

    /**
     * @param cpuShares CPU shares (relative weight)
     */
    public void withCpuShares(Integer cpuShares) {
        this.cpuShares = cpuShares;
    }

    public Integer getBlkioWeight() {
        return blkioWeight;
    }

    /**
     * @param blkioWeight Block IO weight (relative weight)
     */
    public void withBlkioWeight(Integer blkioWeight) {
        this.blkioWeight = blkioWeight;
    }

    public Boolean getOOMKillDisable() {
        return oomKillDisable;
    }

    /**
     * @param oomKillDisable Disable OOM Killer for the container.
     */
    public void withOOMKillDisable(Boolean oomKillDisable) {
        // Boolean, so null, true and false are three distinct states.
        this.oomKillDisable = oomKillDisable;
    }

    public String getDns() {
        return dns;
    }

    /**
     * @param dns DNS server to use.
     */
    public void withDns(String dns) {
        this.dns = dns;
    }

    public Map<String, String> getTmpfs() {
        return tmpfs;
    }

    /**
     * @param tmpfs tmpfs mounts, e.g. `{ "/run": "rw,noexec,nosuid,size=65536k" }`.
     */
    public void withTmpfs(Map<String, String> tmpfs) {
        // Stores the caller's map; same sharing and null rules as withMounts.
        this.tmpfs = tmpfs;
    }

    public List<DockerPortBinding> getPortBindings() {
        return this.portBindings;
    }

    /**
     * @param portBindings Exposed container ports and the host port they should map to.
     */
    public void withPortBindings(List<DockerPortBinding> portBindings) {
        // Stores the caller's list; same sharing and null rules as withMounts.
        this.portBindings = portBindings;
    }

    public DockerContainerNetworkModeEnum getNetworkMode() {
        return this.networkMode;
    }

    /**
     * @param networkMode Sets the networking mode for the container.
     */
    public void withNetworkMode(DockerContainerNetworkModeEnum networkMode) {
        this.networkMode = networkMode;
    }
}
