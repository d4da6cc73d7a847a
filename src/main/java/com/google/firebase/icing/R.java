package com.google.firebase.icing;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int SectionFeature_featureType = 0;
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] AppDataSearch = new int[0];
        public static final int[] Corpus = {R.attr.contentProviderUri, R.attr.corpusId, R.attr.corpusVersion, R.attr.documentMaxAgeSecs, R.attr.perAccountTemplate, R.attr.schemaOrgType, R.attr.semanticallySearchable, R.attr.trimmable};
        public static final int[] FeatureParam = {R.attr.paramName, R.attr.paramValue};
        public static final int[] GlobalSearch = {R.attr.defaultIntentAction, R.attr.defaultIntentActivity, R.attr.defaultIntentData, R.attr.searchEnabled, R.attr.searchLabel, R.attr.settingsDescription};
        public static final int[] GlobalSearchCorpus = {R.attr.allowShortcuts};
        public static final int[] GlobalSearchSection = {R.attr.sectionContent, R.attr.sectionType};
        public static final int[] IMECorpus = {R.attr.inputEnabled, R.attr.sourceClass, R.attr.toAddressesSection, R.attr.userInputSection, R.attr.userInputTag, R.attr.userInputValue};
        public static final int[] Section = {R.attr.indexPrefixes, R.attr.noIndex, R.attr.schemaOrgProperty, R.attr.sectionFormat, R.attr.sectionId, R.attr.sectionWeight, R.attr.subsectionSeparator};
        public static final int[] SectionFeature = {R.attr.featureType};

        private styleable() {
        }
    }

    public static final class id {
        public static final int contact = com.galvetec.R.id.contact;
        public static final int date = com.galvetec.R.id.date;
        public static final int demote_common_words = com.galvetec.R.id.demote_common_words;
        public static final int demote_rfc822_hostnames = com.galvetec.R.id.demote_rfc822_hostnames;
        public static final int email = com.galvetec.R.id.email;
        public static final int html = com.galvetec.R.id.html;
        public static final int icon_uri = com.galvetec.R.id.icon_uri;
        public static final int index_entity_types = com.galvetec.R.id.index_entity_types;
        public static final int instant_message = com.galvetec.R.id.instant_message;
        public static final int intent_action = com.galvetec.R.id.intent_action;
        public static final int intent_activity = com.galvetec.R.id.intent_activity;
        public static final int intent_data = com.galvetec.R.id.intent_data;
        public static final int intent_data_id = com.galvetec.R.id.intent_data_id;
        public static final int intent_extra_data = com.galvetec.R.id.intent_extra_data;
        public static final int large_icon_uri = com.galvetec.R.id.large_icon_uri;
        public static final int match_global_nicknames = com.galvetec.R.id.match_global_nicknames;
        public static final int omnibox_title_section = com.galvetec.R.id.omnibox_title_section;
        public static final int omnibox_url_section = com.galvetec.R.id.omnibox_url_section;
        public static final int plain = com.galvetec.R.id.plain;
        public static final int rfc822 = com.galvetec.R.id.rfc822;
        public static final int text1 = com.galvetec.R.id.text1;
        public static final int text2 = com.galvetec.R.id.text2;
        public static final int thing_proto = com.galvetec.R.id.thing_proto;
        public static final int url = com.galvetec.R.id.url;

        private id() {
        }
    }

    public static final class attr {
        public static final int allowShortcuts = com.galvetec.R.attr.allowShortcuts;
        public static final int contentProviderUri = com.galvetec.R.attr.contentProviderUri;
        public static final int corpusId = com.galvetec.R.attr.corpusId;
        public static final int corpusVersion = com.galvetec.R.attr.corpusVersion;
        public static final int defaultIntentAction = com.galvetec.R.attr.defaultIntentAction;
        public static final int defaultIntentActivity = com.galvetec.R.attr.defaultIntentActivity;
        public static final int defaultIntentData = com.galvetec.R.attr.defaultIntentData;
        public static final int documentMaxAgeSecs = com.galvetec.R.attr.documentMaxAgeSecs;
        public static final int featureType = com.galvetec.R.attr.featureType;
        public static final int indexPrefixes = com.galvetec.R.attr.indexPrefixes;
        public static final int inputEnabled = com.galvetec.R.attr.inputEnabled;
        public static final int noIndex = com.galvetec.R.attr.noIndex;
        public static final int paramName = com.galvetec.R.attr.paramName;
        public static final int paramValue = com.galvetec.R.attr.paramValue;
        public static final int perAccountTemplate = com.galvetec.R.attr.perAccountTemplate;
        public static final int schemaOrgProperty = com.galvetec.R.attr.schemaOrgProperty;
        public static final int schemaOrgType = com.galvetec.R.attr.schemaOrgType;
        public static final int searchEnabled = com.galvetec.R.attr.searchEnabled;
        public static final int searchLabel = com.galvetec.R.attr.searchLabel;
        public static final int sectionContent = com.galvetec.R.attr.sectionContent;
        public static final int sectionFormat = com.galvetec.R.attr.sectionFormat;
        public static final int sectionId = com.galvetec.R.attr.sectionId;
        public static final int sectionType = com.galvetec.R.attr.sectionType;
        public static final int sectionWeight = com.galvetec.R.attr.sectionWeight;
        public static final int semanticallySearchable = com.galvetec.R.attr.semanticallySearchable;
        public static final int settingsDescription = com.galvetec.R.attr.settingsDescription;
        public static final int sourceClass = com.galvetec.R.attr.sourceClass;
        public static final int subsectionSeparator = com.galvetec.R.attr.subsectionSeparator;
        public static final int toAddressesSection = com.galvetec.R.attr.toAddressesSection;
        public static final int trimmable = com.galvetec.R.attr.trimmable;
        public static final int userInputSection = com.galvetec.R.attr.userInputSection;
        public static final int userInputTag = com.galvetec.R.attr.userInputTag;
        public static final int userInputValue = com.galvetec.R.attr.userInputValue;

        private attr() {
        }
    }
}
