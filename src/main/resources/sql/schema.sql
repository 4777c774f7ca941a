-- Schema of the LIMS database (PostgreSQL). The server runs this script on an empty database.
--
-- Naming: table names are plural; a foreign key is <4-letter abbreviation of the table>_id[_role];
-- registration_timestamp and pers_id_registerer are the audit columns.
-- persons must not have a column named registration_timestamp, pers_id_registerer, version,
-- file_name or expe_id: the attachment listing selects these unqualified from a join with persons.

create table persons (
    id bigint primary key,
    first_name varchar(30),
    last_name varchar(30),
    user_id varchar(20) not null unique,
    email varchar(50),
    grou_id bigint);

create table groups (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id));

alter table persons add foreign key (grou_id) references groups(id);

create table projects (
    id bigint primary key,
    code varchar(40) not null,
    grou_id bigint not null references groups(id),
    description varchar(200),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id),
    unique (code, grou_id));

create table invalidations (
    id bigint primary key,
    reason varchar(250),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id));

create table material_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table materials (
    id bigint primary key,
    code varchar(40) not null,
    maty_id bigint not null references material_types(id),
    mate_id_inhibitor_of bigint references materials(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id),
    unique (code, maty_id));

create table material_batches (
    id bigint primary key,
    code varchar(40) not null,
    mate_id bigint not null references materials(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id),
    unique (code, mate_id));

create table experiment_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table experiments (
    id bigint primary key,
    code varchar(40) not null,
    exty_id bigint not null references experiment_types(id),
    mate_id_study_object bigint not null references materials(id),
    pers_id_registerer bigint not null references persons(id),
    registration_timestamp timestamptz not null default now(),
    proj_id bigint not null references projects(id),
    inva_id bigint references invalidations(id),
    unique (code, proj_id));

create table experiment_attachments (
    id bigint primary key,
    expe_id bigint not null references experiments(id),
    file_name varchar(100) not null,
    registration_timestamp timestamptz not null default now(),
    version integer not null,
    pers_id_registerer bigint not null references persons(id),
    value bytea not null,
    unique (expe_id, file_name, version));

create table procedure_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table procedures (
    id bigint primary key,
    expe_id bigint not null references experiments(id),
    pcty_id bigint not null references procedure_types(id),
    registration_timestamp timestamptz not null default now(),
    unique (expe_id, pcty_id));

create table processing_instructions (
    id bigint primary key,
    expe_id bigint not null references experiments(id),
    pcty_id bigint not null references procedure_types(id),
    path varchar(1024) not null,
    description varchar(200),
    parameters_file_name varchar(100),
    parameters bytea,
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id));

create table sample_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table samples (
    id bigint primary key,
    code varchar(40) not null unique,
    saty_id bigint not null references sample_types(id),
    samp_id_top bigint references samples(id),
    samp_id_generated_from bigint references samples(id),
    samp_id_control_layout bigint references samples(id),
    inva_id bigint references invalidations(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id));

create index samp_saty_fk_i on samples (saty_id);
create index samp_samp_generated_from_fk_i on samples (samp_id_generated_from);

create table sample_inputs (
    samp_id bigint not null references samples(id),
    proc_id bigint not null references procedures(id),
    primary key (samp_id, proc_id));

create index sain_proc_fk_i on sample_inputs (proc_id);

create table sample_components (
    id bigint primary key,
    code varchar(40) not null,
    samp_id bigint not null references samples(id),
    mabe_id bigint not null references material_batches(id),
    unique (code, samp_id));

create table observable_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table file_format_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table data (
    id bigint primary key,
    code varchar(40) not null unique,
    proc_id_produced_by bigint not null references procedures(id),
    samp_id_acquired_from bigint references samples(id),
    samp_id_derived_from bigint references samples(id),
    obty_id bigint references observable_types(id),
    ffty_id bigint references file_format_types(id),
    location varchar(1024),
    is_complete char(1) not null default 'U',
    data_producer_code varchar(40),
    production_timestamp timestamptz,
    registration_timestamp timestamptz not null default now(),
    check (samp_id_acquired_from is null or samp_id_derived_from is null));

create index data_samp_acquired_from_fk_i on data (samp_id_acquired_from);
create index data_samp_derived_from_fk_i on data (samp_id_derived_from);

create table data_set_relationships (
    data_id_parent bigint not null references data(id),
    data_id_child bigint not null references data(id),
    primary key (data_id_parent, data_id_child));

create table data_types (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200));

create table controlled_vocabularies (
    id bigint primary key,
    code varchar(40) not null unique,
    description varchar(200),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id));

create table controlled_vocabulary_terms (
    id bigint primary key,
    code varchar(40) not null,
    covo_id bigint not null references controlled_vocabularies(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id),
    unique (code, covo_id));

create table property_types (
    id bigint primary key,
    code varchar(40) not null unique,
    label varchar(40),
    description varchar(200),
    daty_id bigint not null references data_types(id),
    covo_id bigint references controlled_vocabularies(id),
    is_managed_internally boolean not null default false,
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id));

-- Per entity kind: the assignment of property types to entity types, and the property values.
-- A vocabulary value is stored as value = NULL, cvte_id = term; a free value as value, cvte_id = NULL.

create table experiment_type_property_types (
    id bigint primary key,
    exty_id bigint not null references experiment_types(id),
    prty_id bigint not null references property_types(id),
    is_mandatory boolean not null default false,
    is_managed_internally boolean not null default false,
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id),
    unique (exty_id, prty_id));

create table experiment_properties (
    id bigint primary key,
    expe_id bigint not null references experiments(id),
    etpt_id bigint not null references experiment_type_property_types(id),
    value varchar(1024),
    cvte_id bigint references controlled_vocabulary_terms(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id),
    unique (expe_id, etpt_id));

create table sample_type_property_types (
    id bigint primary key,
    saty_id bigint not null references sample_types(id),
    prty_id bigint not null references property_types(id),
    is_mandatory boolean not null default false,
    is_managed_internally boolean not null default false,
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id),
    unique (saty_id, prty_id));

create table sample_properties (
    id bigint primary key,
    samp_id bigint not null references samples(id),
    stpt_id bigint not null references sample_type_property_types(id),
    value varchar(1024),
    cvte_id bigint references controlled_vocabulary_terms(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id),
    unique (samp_id, stpt_id));

create table material_type_property_types (
    id bigint primary key,
    maty_id bigint not null references material_types(id),
    prty_id bigint not null references property_types(id),
    is_mandatory boolean not null default false,
    is_managed_internally boolean not null default false,
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint references persons(id),
    unique (maty_id, prty_id));

create table material_properties (
    id bigint primary key,
    mate_id bigint not null references materials(id),
    mtpt_id bigint not null references material_type_property_types(id),
    value varchar(1024),
    cvte_id bigint references controlled_vocabulary_terms(id),
    registration_timestamp timestamptz not null default now(),
    pers_id_registerer bigint not null references persons(id),
    unique (mate_id, mtpt_id));

-- One sequence per table, named <table name without the plural s>_id_seq (see SequenceNameMapper).

create sequence person_id_seq;
create sequence group_id_seq;
create sequence project_id_seq;
create sequence invalidation_id_seq;
create sequence material_type_id_seq;
create sequence material_id_seq;
create sequence material_batch_id_seq;
create sequence experiment_type_id_seq;
create sequence experiment_id_seq;
create sequence experiment_attachment_id_seq;
create sequence procedure_type_id_seq;
create sequence procedure_id_seq;
create sequence processing_instruction_id_seq;
create sequence sample_type_id_seq;
create sequence sample_id_seq;
create sequence sample_component_id_seq;
create sequence observable_type_id_seq;
create sequence file_format_type_id_seq;
create sequence data_id_seq;
create sequence data_type_id_seq;
create sequence controlled_vocabulary_id_seq;
create sequence controlled_vocabulary_term_id_seq;
create sequence property_type_id_seq;
create sequence experiment_type_property_type_id_seq;
create sequence experiment_property_id_seq;
create sequence sample_type_property_type_id_seq;
create sequence sample_property_id_seq;
create sequence material_type_property_type_id_seq;
create sequence material_property_id_seq;

-- The types the code refers to by a fixed code.

insert into sample_types (id, code, description) values
    (nextval('sample_type_id_seq'), 'MASTER_PLATE', 'Master Plate'),
    (nextval('sample_type_id_seq'), 'DILUTION_PLATE', 'Dilution Plate'),
    (nextval('sample_type_id_seq'), 'CELL_PLATE', 'Cell Plate'),
    (nextval('sample_type_id_seq'), 'REINFECT_PLATE', 'Reinfection Plate'),
    (nextval('sample_type_id_seq'), 'CONTROL_LAYOUT', 'Control Layout');

insert into experiment_types (id, code, description) values
    (nextval('experiment_type_id_seq'), 'SIRNA_HCS', 'siRNA High Content Screening'),
    (nextval('experiment_type_id_seq'), 'COMPOUND_HCS', 'Compound High Content Screening');

-- Data sets of DATA_ACQUISITION are measured; those of any other procedure type are derived.
insert into procedure_types (id, code, description) values
    (nextval('procedure_type_id_seq'), 'DATA_ACQUISITION', 'Data Acquisition'),
    (nextval('procedure_type_id_seq'), 'IMAGE_ANALYSIS', 'Image Analysis');

insert into material_types (id, code, description) values
    (nextval('material_type_id_seq'), 'GENE', 'Gene'),
    (nextval('material_type_id_seq'), 'OLIGO', 'Oligo');

insert into data_types (id, code, description) values
    (nextval('data_type_id_seq'), 'VARCHAR', 'Short text'),
    (nextval('data_type_id_seq'), 'INTEGER', 'Integer number'),
    (nextval('data_type_id_seq'), 'REAL', 'Real number'),
    (nextval('data_type_id_seq'), 'TIMESTAMP', 'Date and time'),
    (nextval('data_type_id_seq'), 'BOOLEAN', 'True or false'),
    (nextval('data_type_id_seq'), 'DATE', 'Date'),
    (nextval('data_type_id_seq'), 'VOCABULARY', 'Term of a controlled vocabulary');

-- The plate size that master plates and control layouts carry, e.g. 384_WELLS_16X24 (rows x columns).
insert into property_types (id, code, label, description, daty_id) values
    (nextval('property_type_id_seq'), 'PLATE_GEOMETRY', 'Plate Geometry', 'Plate size',
     (select id from data_types where code = 'VARCHAR'));

insert into sample_type_property_types (id, saty_id, prty_id, is_mandatory, is_managed_internally)
    select nextval('sample_type_property_type_id_seq'), st.id, pt.id, true, true
    from sample_types st, property_types pt
    where st.code in ('MASTER_PLATE', 'CONTROL_LAYOUT') and pt.code = 'PLATE_GEOMETRY';
