/*
 * Asks the repository for all promotions and reduces them to the first one whose type is
 * "welcome". The search runs inside the repository's success callback. Each repository result
 * becomes one call on the caller's callback, and repository failures are forwarded unchanged.
 */
package com.zenvitec.buzzscreen.sdk.promotion.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.promotion.domain.model.Promotion;
import com.zenvitec.buzzscreen.sdk.promotion.domain.repository.PromotionRepository;

import java.util.List;
import java.util.NoSuchElementException;

public class FetchWelcomePromotionUsecase {


    private final PromotionRepository repository;

    public FetchWelcomePromotionUsecase(PromotionRepository repository) {
        this.repository = repository;
    }

    public void execute(final RequestCallback<Promotion> callback) {
        repository.getPromotion(new RequestCallback<List<Promotion>>() {
            @Override
            public void onSuccess(List<Promotion> promotions) {
                findWelcomePromotion(promotions);
            }

            public void findWelcomePromotion(List<Promotion> promotions) {
                for(Promotion promotion: promotions) {
                    // Putting the constant first keeps a null type from throwing. Matching is
                    // case-sensitive and stops at the first hit, so later welcome entries are
                    // ignored.
                    if ("welcome".equals( promotion.getType()) ) {
                        callback.onSuccess(promotion);
                        return;
                    }
                }
                // Reached for an empty list, or for a list with no welcome entry.
                callback.onFailure(new NoSuchElementException());
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
