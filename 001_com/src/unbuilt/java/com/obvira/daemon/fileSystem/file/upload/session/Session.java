/*
 * Describes one chunked upload: its id, its destination file, the expected chunk count and the
 * chunk size. The chunk store is built from the session itself. delete clears the chunks through
 * Chunks.cleanup and then drops the session from the Sessions registry.
 */
package com.obvira.daemon.fileSystem.file.upload.session;

import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class Session {
  private UUID id;
  private Chunks chunks;
  private File destination;
  private long chunkCount;
  private long chunkSize;

  public Session(UUID id, File destination, long chunkCount) {
    /* 4 MB = 4 * 1024 * 1024 = 4194304 */
    this.chunkSize = 4194304;

    this.id = id;
    this.destination = destination;
    this.chunkCount = chunkCount;
    // Built last, so the id, destination and count are already set when the session is passed to
    // Chunks.
    this.chunks = new Chunks(this);
  }

  public UUID getId() {
    return this.id;
  }

  public Chunks getChunks() {
    return this.chunks;
  }

  public File getDestination() {
    return this.destination;
  }

  public long getChunkCount() {
    return this.chunkCount;
  }

  public long getChunkSize() {
    return this.chunkSize;
  }

  public void setChunkSize(long chunkSize) {
    this.chunkSize = chunkSize;
  }

  /**
   * If cleanup throws, the session stays registered, because removal comes after cleanup.
   */
  public void delete() throws IOException {
    getChunks().cleanup();
    Sessions.getAll().remove(this);
  }
}
