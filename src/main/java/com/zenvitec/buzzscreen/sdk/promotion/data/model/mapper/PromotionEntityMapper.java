package com.zenvitec.buzzscreen.sdk.promotion.data.model.mapper;

import com.zenvitec.buzzscreen.sdk.promotion.data.model.PromotionEntity;
import com.zenvitec.buzzscreen.sdk.promotion.domain.model.Promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the server's promotion entries to domain promotions (amount and type). A missing list gives
 * an empty one.
 */
public class PromotionEntityMapper {
    public List<Promotion> transform(List<PromotionEntity> entities) {
        List<Promotion> promotions = new ArrayList<>();
        if (entities == null) {
            return promotions;
        }
        for (PromotionEntity entity : entities) {
            promotions.add(transform(entity));
        }
        return promotions;
    }

    public Promotion transform(PromotionEntity entity) {
        Promotion promotion = new Promotion();
        promotion.setAmount(entity.getAmount());
        promotion.setType(entity.getType());
        return promotion;
    }
}
