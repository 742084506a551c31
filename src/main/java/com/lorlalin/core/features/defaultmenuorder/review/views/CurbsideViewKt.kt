package com.lorlalin.core.features.defaultmenuorder.review.views
