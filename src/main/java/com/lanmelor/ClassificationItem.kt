package com.lanmelor

/** A category of the classification page and whether it is picked: [SelectableClassification]. */
typealias ClassificationItem = SelectableClassification
