/*
 * Reacts to submission update and delete events by removing attachment files from the resources
 * store. On update only the previous source is removed, and only when it differs from the saved
 * one. On delete the source is removed if one is set. A failed removal surfaces as a
 * SubmissionServiceException naming the source.
 */
package es.lorvaria.desar.submission.service.impl;

import es.aragon.service.impl.EntityEventListener;
import es.lorvaria.desar.submission.repository.SubmissionServiceException;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import java.io.IOException;

import org.nubarchiva.core.resources.store.ResourcesStore;

/**
 * This class listens to Submission events and removes replaced or deleted
 * attachment sources from the resources store.
 */
public class SubmissionResourcesStoreListener extends EntityEventListener<SubmissionDTO> {

  /**
   * Store from which attachment sources are removed, fixed at construction.
   */
  private final ResourcesStore resourcesStore;

  public SubmissionResourcesStoreListener(ResourcesStore resourcesStore) {
    // Registers the listener for SubmissionDTO events with the base listener.
    super(SubmissionDTO.class);
    this.resourcesStore = resourcesStore;
  }

  @Override
  protected void onPostUpdateEntityEvent(SubmissionDTO oldEntity, SubmissionDTO savedEntity) {
    String oldAttachmentSource = oldEntity.getAttachmentSource();
    String savedAttachmentSource = savedEntity.getAttachmentSource();
    if (changedAttachmentSource(oldAttachmentSource, savedAttachmentSource)) {
      deleteAttachmentSource(oldAttachmentSource);
    }
  }

  /**
   * Returns false when there was no old source, since there is nothing to remove; "a.xls" against
   * "b.xls" or against null gives true.
   */
  private boolean changedAttachmentSource(String oldAttachmentSource,
      String savedAttachmentSource) {
    return oldAttachmentSource != null &&
        !oldAttachmentSource.equals(savedAttachmentSource);
  }

  @Override
  protected void onPostDeleteEntityEvent(SubmissionDTO entity) {
    String attachmentSource = entity.getAttachmentSource();
    if(attachmentSource != null) {
      deleteAttachmentSource(attachmentSource);
    }
  }

  private void deleteAttachmentSource(String attachmentSource) {
    try {
      // The IOException from the store is wrapped so callers see a submission service error
      // carrying the source that failed.
      resourcesStore.remove(attachmentSource);
    } catch (IOException e) {

      throw new SubmissionServiceException(
          SubmissionServiceException.SubmissionServiceExceptionKey.SUBMISSION_SERVICE_ATTACHMENT_RESOURCE_DELETE_ERROR,
          e, new Object[]{attachmentSource});
    }
  }
}
