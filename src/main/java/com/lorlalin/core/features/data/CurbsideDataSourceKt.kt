package com.lorlalin.core.features.data
