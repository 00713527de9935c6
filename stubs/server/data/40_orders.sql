-- Stub server: what the product and order screens store beyond 20_products and 30_business.
-- The checkout comment of an invoice or quotation (each line keeps its own comment)
ALTER TABLE oppurtunity ADD COLUMN comments VARCHAR(1000);
-- The product names of a customer's wish list, comma separated, as AddWish sends them
ALTER TABLE customer ADD COLUMN productwish VARCHAR(2000);
