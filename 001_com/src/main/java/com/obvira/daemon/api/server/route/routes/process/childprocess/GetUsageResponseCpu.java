package com.obvira.daemon.api.server.route.routes.process.childprocess;

/**
 * The CPU part of GetUsageResponse (which only creates it).
 */
class GetUsageResponseCpu {
}
